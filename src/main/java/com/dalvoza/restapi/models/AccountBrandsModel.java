package com.dalvoza.restapi.models;

import com.dalvoza.core.data.account.AccountBrand;

import java.util.ArrayList;
import java.util.List;

/**
 * The brands of an account (accounts/{accountId}/brands).
 */
public class AccountBrandsModel {

    public List<AccountBrand> brands;

    /** The brands; an answer without a list gives an empty one. */
    public List<AccountBrand> getAccountBrands() {
        return brands == null ? new ArrayList<>() : brands;
    }
}
