/*
 * Request codes whose endpoint is looked up by the constant's name on every call, and whose
 * resource id can be mapped back to the code.
 */
package com.mg.core.net;

import com.mg.core.base.BaseActivity;
import com.mg.core.base.BaseActivity.ClassType;
import com.mg.core.utils.BaseViewUtil;

/**
 * 请求编号,请求路径为同名的string资源
 */
public enum OperateCode {
	MainData;//首页数据

	public int getResId() {
		return BaseActivity.getIdByName(name(), ClassType.string);
	}

	public String getResString() {
		return BaseViewUtil.getString(getResId());
	}

	/**
	 * 通过资源id找回请求编号
	 */
	public static OperateCode getOperateCodeByResId(int resId) {
		// Each pass resolves every constant's id by name again.
		for (OperateCode code : values()) {
			if (code.getResId() == resId) {
				return code;
			}
		}
		// Null when the id belongs to no constant, so callers must check.
		return null;
	}
}
