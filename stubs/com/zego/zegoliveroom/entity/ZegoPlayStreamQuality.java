// Stand-in for Zego LiveRoom (com.zego.zegoliveroom.entity.ZegoPlayStreamQuality): the quality of a
// played stream.
package com.zego.zegoliveroom.entity;

public class ZegoPlayStreamQuality {
}
