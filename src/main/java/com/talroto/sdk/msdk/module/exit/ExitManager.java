/*
 * Mutable static field, so readers always see the latest exit page; both of its fields start
 * empty.
 */
package com.talroto.sdk.msdk.module.exit;

import com.talroto.sdk.msdk.model.exit.ExitBean;

/**
 * Holds the exit page that ExitDialog shows; MInitHandle replaces it from the init reply.
 */
public class ExitManager {

	public static ExitBean exitBean = new ExitBean("", "");
}
