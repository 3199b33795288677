package com.dalvoza.onboarding.domain;

public final class R {

    private R() {
    }

    public static final class array {

        private array() {
        }

        public static final int business_types = 2130903045;
    }

    public static final class string {

        private string() {
        }

        public static final int accounting_tax = 2132018925;
        public static final int business_services_consulting = 2132019035;
        public static final int business_type = 2132019036;
        public static final int construction = 2132019109;
        public static final int education = 2132019606;
        public static final int financial_services = 2132019650;
        public static final int government = 2132019682;
        public static final int health_care_providers = 2132019683;
        public static final int healthcare_plans_players = 2132019684;
        public static final int insurance = 2132019701;
        public static final int legal = 2132019704;
        public static final int life_sciences = 2132019715;
        public static final int manufacturing = 2132019800;
        public static final int mortgage = 2132019829;
        public static final int not_for_profit = 2132019922;
        public static final int other = 2132019935;
        public static final int personal_type = 2132019943;
        public static final int personal_type_reason_send = 2132019944;
        public static final int personal_type_reason_send_explanation = 2132019945;
        public static final int personal_type_reason_sign = 2132019946;
        public static final int personal_type_reason_sign_explanation = 2132019947;
        public static final int real_estate_commercial = 2132019994;
        public static final int real_estate_residential = 2132019995;
        public static final int retail = 2132020167;
        public static final int select_industry = 2132020184;
        public static final int student = 2132020254;
        public static final int technology = 2132020275;
    }
}
