/*
 * Sorts devices into four caller-owned lists by belong_status (0 or 1) and device_type ("1" or
 * "0"), as a side effect of Collections.sort; it imposes no order of its own.
 */
package com.belvilix.client.ui.device.manage;

import com.belvilix.client.bean.DeviceInfo;

import java.util.Comparator;
import java.util.List;

final class DeviceComparator implements Comparator {
 
 // 已配对的设备
 private List selfDoors;
 private List selfTerminals;

 // 授权的设备
 private List sharedDoors;
 private List sharedTerminals;
 
 DeviceComparator(List selfDoors, List selfTerminals, List sharedDoors, List sharedTerminals) {
	this.selfDoors = selfDoors;
	this.selfTerminals = selfTerminals;
	this.sharedDoors = sharedDoors;
	this.sharedTerminals = sharedTerminals;
 }
 /**
  * Files both arguments, so a device reaches its list only if the sort compares it at least once;
  * a one-element list is never compared, so the adapter handles that case itself.
  */
 public int compare(Object o1, Object o2) {
		DeviceInfo info1 = (DeviceInfo)o1;
		DeviceInfo info2 = (DeviceInfo)o2;
		if (info1.getBelong_status() == 0) {
			if ("1".equals(info1.getDevice_type())) {
			    // The contains check stops a device from being added again each time it is
			    // compared with another one.
			    if(!selfDoors.contains(info1))
				  selfDoors.add(info1);
			} else if ("0".equals(info1.getDevice_type())) {
				if(!selfTerminals.contains(info1))
				  selfTerminals.add(info1);
			}
	 } else if (1 == info1.getBelong_status()) {
			if ("1".equals(info1.getDevice_type())) {
			    if(!sharedDoors.contains(info1))
				  sharedDoors.add(info1);
			} else if ("0".equals(info1.getDevice_type())) {
			    if(!sharedTerminals.contains(info1))
				  sharedTerminals.add(info1);
			}
		}
		 if (info2.getBelong_status() == 0) {
				if ("1".equals(info2.getDevice_type())) {
					if(!selfDoors.contains(info2))
				      selfDoors.add(info2);
					
				} else if ("0".equals(info2.getDevice_type())) {
					if(!selfTerminals.contains(info2))
				      selfTerminals.add(info2);
				}
		 } else if (1 == info2.getBelong_status()) {
				if ("1".equals(info2.getDevice_type())) {
					if(!sharedDoors.contains(info2))
				      sharedDoors.add(info2);
				} else if ("0".equals(info2.getDevice_type())) {
					if(!sharedTerminals.contains(info2))
				      sharedTerminals.add(info2);
				}
		 }
		
	 // Returning 0 makes every pair equal, so the stable sort leaves the input order unchanged.
	 return 0 ;
 }
 

}
