/*
 * Gson type token for parsing JSON into a List of AccountInfo.
 */
package com.belvilix.client.session;

import com.belvilix.client.bean.AccountInfo;

import java.util.List;

final class AccountListType extends com.google.gson.reflect.TypeToken<List<AccountInfo>> {
}
