/*
 * Static mail settings: a send switch that is true only when the mailSwitch property reads "true"
 * in any case, three send attempts, a sender account, a debug flag and the send API address.
 */
package cn.bridaro.module.base.util;

import cn.bridaro.module.base.config.common.ConfigProperties;

public class MailConst {

	public static final boolean mailSwitch = Boolean.parseBoolean(ConfigProperties.getInstance().get("mailSwitch"));
	public static final int MAIL_TRY_COUNT = 3;


    public static final String from = "system@mail.example";
    public static final String pwd = "PASSWORD_PLACEHOLDER";
	

	public final static boolean mail_debug = true;
	public final static String mail_api_url = "http://edsapi.mail.example/edsapi/api/sendmail.php";


}
