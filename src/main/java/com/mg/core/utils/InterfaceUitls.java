/*
 * Reads the server base URL and the signing id and secret from string resources each time they are
 * asked for.
 */
package com.mg.core.utils;

import com.mg.core.R;

/**
 * 接口配置:地址与签名用的appid、secret
 */
public class InterfaceUitls {

	public String getBaseUrl() {
		return BaseViewUtil.getString(R.string.config_baseUrl);
	}

	public String getHospitalAppId() {
		return BaseViewUtil.getString(R.string.config_hospitalAppId);
	}

	public String getHospitalSecret() {
		return BaseViewUtil.getString(R.string.config_hospitalSecret);
	}
}
