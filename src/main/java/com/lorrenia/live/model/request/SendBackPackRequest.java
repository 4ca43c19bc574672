/*
 * Request body for sending backpack props; every field starts as an empty string rather than null.
 */
package com.lorrenia.live.model.request;

public class SendBackPackRequest {
    public String to_uid = "";
    public String ids = "";
    public String props_id = "";//道具ID
    public String work_id = "";//working id
    public String work_type = "";
}
