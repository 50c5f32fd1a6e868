/*
 * Returns the umid when it is non-null, otherwise the numeric mid as decimal text.
 */
package com.dorrevik.util;

import com.dorrevik.data.to.UserTO;

/**
 * 用户标识：优先使用 umid，否则使用 mid
 */
public final class UserIdentifiers {
	
	public static String getUserIdentifier(UserTO user) {
		return user.getUmid() != null ? user.getUmid() : Long.toString(user.getMid());
	}
}
