package com.calderio.cs_cptserver.utils;

public class PhoneNumberUtil {
    /*
    +1 United States of America
    +31 Netherlands
    +33 France
    +34 Spain
    +39 Italy
    +44 United Kingdom
    +49 Germany
    +60 Malaysia
    +61 Australia
    +62 Indonesia
    +63 Philippines
    +65 Singapore
    +66 Thailand
    +81 Japan
    +82 Korea
    +84 Vietnam
    +86 China
    +852 Hong Kong
    +855 Cambodia
    +971 United Arab Emirates
    * **/
    public static int getMobileindex(String phone) {
        // The text is trimmed so leading spaces don't hide the '+'.
        phone = phone.trim();
        if (phone.startsWith("+")) {//校验是否加了国码
            // No listed code is a prefix of a longer listed one, so order doesn't matter now. A
            // new code that prefixes another must be checked after the longer one.
            if (phone.startsWith("+1")) {//美国
                return 2;
            }
            if (phone.startsWith("+31")) {//荷兰
                return 3;
            }

            if (phone.startsWith("+33")) {//法国
                return 3;
            }
            if (phone.startsWith("+34")) {//西班牙
                return 3;
            }
            if (phone.startsWith("+39")) {//意大利
                return 3;
            }
            if (phone.startsWith("+44")) {//英国
                return 3;
            }
            if (phone.startsWith("+49")) {//德国
                return 3;
            }
            if (phone.startsWith("+60")) {//大马
                return 3;
            }
            if (phone.startsWith("+61")) {//澳洲
                return 3;
            }
            if (phone.startsWith("+62")) {//印尼
                return 3;
            }
            if (phone.startsWith("+63")) {//菲律宾
                return 3;
            }
            if (phone.startsWith("+65")) {//新加坡
                return 3;
            }
            if (phone.startsWith("+66")) {//泰国
                return 3;
            }
            if (phone.startsWith("+81")) {//日本
                return 3;
            }
            if (phone.startsWith("+82")) {//韩国
                return 3;
            }
            if (phone.startsWith("+84")) {//越南
                return 3;
            }
            if (phone.startsWith("+86")) {//china
                return 3;
            }
            if (phone.startsWith("+852")) {//香港
                return 4;
            }
            if (phone.startsWith("+855")) {//柬埔寨
                return 4;
            }

            if (phone.startsWith("+971")) {//阿联酋
                return 4;
            }
        }

        return 0;
    }
}
