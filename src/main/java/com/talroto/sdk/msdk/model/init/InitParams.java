package com.talroto.sdk.msdk.model.init;

/**
 * What the game hands to a channel adapter at init; the adapters keep it without reading a member.
 */
public class InitParams {
}
