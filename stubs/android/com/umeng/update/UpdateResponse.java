// Stand-in for the Umeng update SDK class UpdateResponse, written for this project: an empty update description passed through to the listener.
package com.umeng.update;

public class UpdateResponse {
}
