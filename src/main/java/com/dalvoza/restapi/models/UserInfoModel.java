package com.dalvoza.restapi.models;

import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * The answer of the account server's oauth/userinfo: the user and the accounts the user belongs
 * to.
 */
public class UserInfoModel {

    /** The user id. */
    public UUID sub;
    public String name;
    public String email;
    public Date created;
    public List<AccountModel> accounts;

    public static class AccountModel {
        public UUID account_id;
        public boolean is_default;
        public String account_name;
        public String base_uri;
    }
}
