// Stand-in for RongCloud push: the push channels.
package io.rong.push;

public enum PushType { RONG, GOOGLE_FCM, GOOGLE_GCM, XIAOMI, HUAWEI, MEIZU, VIVO, OPPO }
