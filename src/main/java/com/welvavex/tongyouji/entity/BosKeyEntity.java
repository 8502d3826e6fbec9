/*
 * Holds a temporary key set as three strings, ak, sk and sessionToken, with getters and setters;
 * toString joins all three.
 */
package com.welvavex.tongyouji.entity;

/**
 * 百度BOS临时密钥
 */
public class BosKeyEntity {
	private String ak;
	private String sk;
	private String sessionToken;

	public String getAk() {
		return ak;
	}

	public void setAk(String ak) {
		this.ak = ak;
	}

	public String getSk() {
		return sk;
	}

	public void setSk(String sk) {
		this.sk = sk;
	}

	public String getSessionToken() {
		return sessionToken;
	}

	public void setSessionToken(String sessionToken) {
		this.sessionToken = sessionToken;
	}

	@Override
	public String toString() {
		return "BosKeyEntity [ak=" + ak + ", sk=" + sk + ", sessionToken=" + sessionToken + "]";
	}
}
