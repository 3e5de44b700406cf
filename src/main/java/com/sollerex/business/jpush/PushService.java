/*
 * Empty subclass of JPush's JCommonService that inherits its behavior unchanged.
 */
package com.sollerex.business.jpush;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService {

}
