package com.mellevex.east2westsdk;

// 广告回调, 由接入了广告网络的渠道包实现
public interface CallbackAdListener
{
}
