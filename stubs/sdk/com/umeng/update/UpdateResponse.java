package com.umeng.update;

/**
 * Stand-in for the Umeng update answer; the stand-in service never has one to give.
 */
public class UpdateResponse {
}
