/*
 * Stand-in for the Weibo SDK's WbConnectErrorMessage: why a sign-in failed.
 */
package com.sina.weibo.sdk.auth;

public class WbConnectErrorMessage {
}
