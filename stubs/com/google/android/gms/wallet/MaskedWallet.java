// Stand-in for com.google.android.gms.wallet.MaskedWallet (Google Wallet / Android Pay, play-services-wallet
// before its wallet fragment API was removed; no registry here serves that form). The payment service is not
// rebuilt: a masked wallet only carries the ids that the wallet answered with.
package com.google.android.gms.wallet;

public final class MaskedWallet {
    private final String googleTransactionId;
    private final String merchantTransactionId;

    public MaskedWallet(String googleTransactionId, String merchantTransactionId) {
        this.googleTransactionId = googleTransactionId;
        this.merchantTransactionId = merchantTransactionId;
    }

    public String getGoogleTransactionId() {
        return googleTransactionId;
    }

    public String getMerchantTransactionId() {
        return merchantTransactionId;
    }
}
