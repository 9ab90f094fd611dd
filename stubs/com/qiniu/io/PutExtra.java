/*
 * Stand-in for the Qiniu upload SDK 6.x's PutExtra (see IO): the optional upload parameters,
 * none of which the app sets.
 */
package com.qiniu.io;

public class PutExtra {
}
