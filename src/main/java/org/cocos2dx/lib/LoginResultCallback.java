/*
 * Callback that receives the saved-login check result, true when valid.
 */
package org.cocos2dx.lib;

public interface LoginResultCallback {
    void onLoginResult(boolean isSuccess);
}
