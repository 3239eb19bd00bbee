// Stand-in for the VoIP SDK's preferences: echo settings, video size, STUN server and SIP accounts, in memory.
package com.cynonex.voip;

import android.text.TextUtils;

import com.cynonex.voip.core.CynonexVoipCore;
import com.cynonex.voip.core.CynonexVoipCoreException;
import com.cynonex.voip.core.CynonexVoipProxyConfig;

import java.util.ArrayList;
import java.util.List;

public class CynonexVoipPreferences {

    private static final int ECHO_TAIL_LENGTH = 300;

    private int echoCalibration = -1;
    private boolean echoCancellation = false;
    private String preferredVideoSize;
    private String stunServer;
    private final List<AccountBuilder> accounts = new ArrayList<AccountBuilder>();

    CynonexVoipPreferences() {
    }

    /** The manager's preferences; null while there is no manager. */
    public static CynonexVoipPreferences instance() {
        CynonexVoipManager manager = CynonexVoipManager.getInstance();
        return manager == null ? null : manager.preferences;
    }

    public int getEchoTailLength() {
        return ECHO_TAIL_LENGTH;
    }

    public synchronized int getEchoCalibration() {
        return echoCalibration;
    }

    public synchronized void setEchoCalibration(int delayMs) {
        echoCalibration = delayMs;
    }

    public synchronized boolean isEchoCancellationEnabled() {
        return echoCancellation;
    }

    public synchronized void setEchoCancellation(boolean enable) {
        echoCancellation = enable;
    }

    public synchronized void setPreferredVideoSize(String size) {
        preferredVideoSize = size;
    }

    public synchronized void setStunServer(String server) {
        stunServer = server;
    }

    public synchronized int getAccountCount() {
        return accounts.size();
    }

    /** Removes the n-th account; the core then reports it as cleared. */
    public void deleteAccount(int n) {
        AccountBuilder account;
        synchronized (this) {
            account = accounts.remove(n);
        }
        account.core.registrationState(account.core, account.config, CynonexVoipCore.RegistrationState.RegistrationCleared, "Registration cleared");
    }

    /** Domain of the first saved account, or "" without one. */
    synchronized String getDomain() {
        return accounts.isEmpty() ? "" : accounts.get(0).domain;
    }

    public static class AccountBuilder {
        private final CynonexVoipCore core;
        private String username;
        private String domain;
        private String password;
        private String displayName;
        private String expires;
        private String proxy;
        private CynonexVoipProxyConfig config;

        public AccountBuilder(CynonexVoipCore core) {
            this.core = core;
        }

        public AccountBuilder setUsername(String username) {
            this.username = username;
            return this;
        }

        public AccountBuilder setDomain(String domain) {
            this.domain = domain;
            return this;
        }

        public AccountBuilder setPassword(String password) {
            this.password = password;
            return this;
        }

        public AccountBuilder setDisplayName(String displayName) {
            this.displayName = displayName;
            return this;
        }

        public AccountBuilder setExpires(String expires) {
            this.expires = expires;
            return this;
        }

        public AccountBuilder setProxy(String proxy) {
            this.proxy = proxy;
            return this;
        }

        /** Stores the account and registers it: the core reports progress, then success. */
        public void saveNewAccount() throws CynonexVoipCoreException {
            if (TextUtils.isEmpty(username) || TextUtils.isEmpty(domain)) {
                throw new CynonexVoipCoreException("username and domain are required");
            }
            CynonexVoipPreferences preferences = instance();
            if (preferences == null) {
                throw new CynonexVoipCoreException("no manager");
            }
            config = new CynonexVoipProxyConfig();
            synchronized (preferences) {
                preferences.accounts.add(this);
            }
            core.registrationState(core, config, CynonexVoipCore.RegistrationState.RegistrationProgress, "Registration in progress");
            core.registrationState(core, config, CynonexVoipCore.RegistrationState.RegistrationOk, "Registration successful");
        }
    }
}
