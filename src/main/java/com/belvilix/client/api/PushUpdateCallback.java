/*
 * Receives the reply to DoorbellApi.updatePushId and ignores both overrides, so push registration
 * outcomes are never reported or parsed.
 */
package com.belvilix.client.api;

import com.a.a.c.f;

/**
 * 应用推送注册，不处理结果
 */
final class PushUpdateCallback extends com.a.a.c.a.c<String> {
    
    @Override
    public void a(f<String> response){
        
    }

    @Override
    public void a(String originalData){
    }
}
