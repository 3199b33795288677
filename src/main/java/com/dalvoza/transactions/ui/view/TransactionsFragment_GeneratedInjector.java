package com.dalvoza.transactions.ui.view;

/**
 * Contract for filling TransactionsFragment's dependency fields once it is attached; the fragment component
 * implements it.
 */
public interface TransactionsFragment_GeneratedInjector {
  void injectTransactionsFragment(TransactionsFragment transactionsFragment);
}
