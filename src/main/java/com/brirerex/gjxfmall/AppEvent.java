/*
 * Holds two plain event value types: Finish carries one return URL, and Address carries a postal
 * address with its id, recipient name, phone, region parts, detail line and a default flag. Every
 * field is a string set once by its constructor.
 */
package com.brirerex.gjxfmall;

public class AppEvent {

    public static class Finish {

        public String returnUrl;

        public Finish(String return_url) {
            this.returnUrl = return_url;
        }
    }
    public static class Address {

        public String id;
        public String real_name;
        public String phone;
        public String province;
        public String city;
        public String district;
        public String detail;
        public String is_default;

        public Address(String id,String real_name, String phone, String province, String city, String district, String detail, String is_default) {
            this.id = id;
            this.real_name = real_name;
            this.phone = phone;
            this.province = province;
            this.city = city;
            this.district = district;
            this.detail = detail;
            this.is_default = is_default;
        }
    }
}
