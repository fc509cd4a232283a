/* Stand-in for the Baidu SDKs' key check listener: told the result of the key check (0 = key accepted). */
package com.baidu.lbsapi.auth;

public interface LBSAuthManagerListener {

	void onAuthResult(int status, String msg);
}
