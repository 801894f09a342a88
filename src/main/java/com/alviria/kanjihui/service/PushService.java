/*
 * Subclass of the push SDK's JCommonService that adds no behavior of its own.
 */
package com.alviria.kanjihui.service;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService {
}
