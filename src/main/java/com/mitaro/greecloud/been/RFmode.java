package com.mitaro.greecloud.been;

/**
 * An RF module below a host.
 */
public class RFmode {

	private byte[] modeMac;
	private int version;

	public void setModeMac(byte[] modeMac) {
		// Keeps the given array itself, not a copy.
		this.modeMac = modeMac;
	}

	public void setVersion(int version) {
		this.version = version;
	}
}
