package com.dalvoza.core.data.billing;

import androidx.annotation.Nullable;

/**
 * Holds account-creation and upgrade settings: distributor credentials, and the store product
 * names and server plan ids for each plan. Its successor plans take in the realtor and business
 * pro products, whose plan ids the server gives with the plan (none is fixed here).
 */
public final class BillingConfig {
    public static final String APPLE_WEB_UPGRADE = "https://support.apple.com/en-us/HT202039";

    // Distributor code and password used when creating accounts that need activation
    public static final String DISTRIBUTOR_CODE = "DocuSignIt";
    public static final String DISTRIBUTOR_PASSWORD = "DISTRIBUTOR_PASSWORD_PLACEHOLDER";

    // Distributor code used when creating accounts without activation
    public static final String DISTRIBUTOR_CODE_NO_ACTIVATION = "DocuSignIt-NoActivation";

    // Distributor code and password for the 2016 plan upgrade
    public static final String UPGRADE_2016_DISTRIBUTOR_CODE = "2016-DocuSign-Mobile";
    public static final String UPGRADE_2016_DISTRIBUTOR_PASSWORD = "UPGRADE_DISTRIBUTOR_PASSWORD_PLACEHOLDER";

    /** The plan id of the default (freemium) plan on the given host. */
    public static String getPlanId(String host) {
        return StandardPlans.DEFAULT.withHost(host).getPlanId();
    }

    // Legacy plans, by product name and plan id
    public static enum LegacySuccessorPlans {
        MONTHLY_INDIVIDUAL("com.dalvoza.android.monthlyindividual012015", "638d3be8-427a-4ed4-83b7-e813db0e59c6"),
        MONTHLY_PROFESSIONAL("com.dalvoza.android.monthlyprofessional012015", "b4b48951-2a0e-46fa-8352-ee76a5c3763c"),
        YEARLY_INDIVIDUAL("com.dalvoza.android.yearlyindividual012015", "0201bf7b-de71-486e-bb88-7626e8e3cd3b"),
        YEARLY_PROFESSIONAL("com.dalvoza.android.yearlyprofessional012015", "6a5090f5-cec1-4f38-a616-bea7bbe70251");

        private final String name;
        private final String planId;

        LegacySuccessorPlans(String name, String planId) {
            this.name = name;
            this.planId = planId;
        }

        public String getName() {
            return name;
        }

        public String getPlanId() {
            return planId;
        }

        /**
         * Returns the plan's enum by name
         */
        @Nullable
        public static LegacySuccessorPlans fromName(String name) {
            // Exact, case-sensitive match. An unknown or null name returns null.
            for (LegacySuccessorPlans level : values()) {
                if (level.getName().equals(name))
                    return level;
            }

            return null;
        }

        /**
         * Returns the plan's enum by Id
         */
        public static LegacySuccessorPlans fromId(String planId) {
            // Returns null when no plan has this id, even though the method is not marked
            // @Nullable.
            for (LegacySuccessorPlans level : values()) {
                if (level.getPlanId().equals(planId))
                    return level;
            }

            return null;
        }

        /**
         * Utility routine to get number of available plans
         */
        public static int getNumPlans() {
            // Equals the number of constants, so adding or removing a plan changes it.
            return values().length;
        }
    }

    // Upgrade tier plans, by product name and plan id
    public static enum SuccessorPlans {
        MONTHLY_PERSONAL("com.dalvoza.android.monthlypersonal032016", "455004e8-aae0-47f9-bab1-f4a1037933bd"),
        MONTHLY_STANDARD("com.dalvoza.android.monthlystandard032016", "481d8050-ff28-4278-b368-57346fc87ad8"),
        YEARLY_PERSONAL("com.dalvoza.android.yearlypersonal022016", "10027752-fdeb-4e3f-825d-f2905ab4b436"),
        YEARLY_STANDARD("com.dalvoza.android.yearlystandard022016", "79323735-ff48-48c5-a658-bddaff61d4c6"),
        YEARLY_REALESTATE("com.dalvoza.android.yearlyrealestate022016", "04fcc2aa-75e0-4b09-855d-307b2ce80e80"),
        MONTHLY_REALESTATE("com.dalvoza.android.monthlyrealestate022016", "0aad99ec-5dae-4307-b3c5-e49f6a5f1234"),
        MONTHLY_REALTORS("com.dalvoza.android.monthlyrealtor2018", null),
        YEARLY_REALTORS("com.dalvoza.android.yearlyrealtor2018", null),
        MONTHLY_BUSINESSPRO("com.dalvoza.android.monthlybusinesspro2018", null),
        YEARLY_BUSINESSPRO("com.dalvoza.android.yearlybusinesspro24", null);

        private final String name;
        private final String planId;

        SuccessorPlans(String name, String planId) {
            this.name = name;
            this.planId = planId;
        }

        /** The store product name. */
        public String getName() {
            return name;
        }

        /** The store product name (the name that the store's products carry as their id). */
        public String getPlanName() {
            return name;
        }

        /** The server's plan id, or null where the server gives it with the plan. */
        @Nullable
        public String getPlanId() {
            return planId;
        }

        /**
         * Returns the plan's enum by name
         */
        @Nullable
        public static SuccessorPlans fromName(String name) {
            for (SuccessorPlans level : values()) {
                if (level.getName().equals(name))
                    return level;
            }

            return null;
        }

        /**
         * Returns the plan's enum by Id
         */
        @Nullable
        public static SuccessorPlans fromId(String planId) {
            if (planId == null)
                return null;
            for (SuccessorPlans level : values()) {
                if (planId.equals(level.getPlanId()))
                    return level;
            }

            return null;
        }

        /**
         * Utility routine to get number of available plans
         */
        public static int getNumPlans() {
            return values().length;
        }
    }

    // Plan ids differ between the production, demo and stage hosts
    public static enum StandardPlans {
        /**
         * Each constant maps a host to a plan id. A null host, or one matching neither the demo
         * nor the stage prefix, gets the production id.
         */
        DEFAULT("Freemium", new PlanIdByHost() {
            @Override
            public String getPlanId(String host) {
                String pgp = "85d1589f-f99f-455f-ac06-cd4473c5417c";

                if (host != null && host.startsWith("https://demo.docusign.net/"))
                    pgp = "70812697-842d-47b5-b288-b50f5a948f1d";
                else if (host != null && host.startsWith("https://stage.docusign.net"))
                    pgp = "e1311970-5107-4009-a2ae-758ebb8bf5f2";

                return pgp;
            }
        }),
        /**
         * Has the same name as DEFAULT, so only the plan ids tell the two apart.
         */
        NO_ACTIVATION("Freemium", new PlanIdByHost() {
            @Override
            public String getPlanId(String host) {
                String pgp = "76660fc4-0453-47f0-bcae-dfedaff7f92f";

                if (host != null && host.startsWith("https://demo.docusign.net/"))
                    pgp = "697a1fa9-8ddc-43d7-89a6-4217059ffbe9";
                else if (host != null && host.startsWith("https://stage.docusign.net"))
                    pgp = "29394ab9-634a-4258-8eb3-6e4e52875f9c";

                return pgp;
            }
        }),
        SAMSUNG_DEFAULT("Business Edition - Samsung S6 Promo", new PlanIdByHost() {
            @Override
            public String getPlanId(String host) {
                String pgp = "37ef7bc5-ad5c-4271-8d0c-a1c0403a6dfe";

                if (host != null && host.startsWith("https://demo.docusign.net/"))
                    pgp = "9293989c-9e58-4da3-8a14-63816a95ffb4";
                else if (host != null && host.startsWith("https://stage.docusign.net"))
                    pgp= "e1311970-5107-4009-a2ae-758ebb8bf5f2";

                return pgp;
            }
        }),
        SAMSUNG_NO_ACTIVATION("Business Edition - Samsung S6 Promo", new PlanIdByHost() {
            @Override
            public String getPlanId(String host) {
                String pgp = "66ffb55e-82c0-4556-bf2d-08417b4dcb8f";

                if (host != null && host.startsWith("https://demo.docusign.net/"))
                    pgp = "30b9aa31-8a10-4875-aa34-42ed4624c2a4";
                else if (host != null && host.startsWith("https://stage.docusign.net"))
                    pgp = "29394ab9-634a-4258-8eb3-6e4e52875f9c";

                return pgp;
            }
        });

        private interface PlanIdByHost {
            String getPlanId(String host);
        }

        private final String name;
        private final PlanIdByHost planIdByHost;

        /**
         * Enum constants are single shared instances, so this host is shared by every caller.
         * getPlanId reads whichever host was set last, and before any withHost call it is null,
         * which gives the production id.
         */
        private String host;

        StandardPlans(String name, PlanIdByHost planIdByHost) {
            this.name = name;
            this.planIdByHost = planIdByHost;
        }

        public String getName() {
            return name;
        }

        public String getPlanId() {
            return planIdByHost.getPlanId(host);
        }

        /**
         * Returns the same constant so calls can chain as withHost(host).getPlanId().
         */
        public StandardPlans withHost(String host) {
            this.host = host;

            return this;
        }
    }
}
