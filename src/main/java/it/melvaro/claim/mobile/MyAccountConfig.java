package it.melvaro.claim.mobile;

/**
 * Entry of SipCall's list of saved account settings; SipCall keeps the list but stores nothing in it.
 */
class MyAccountConfig {
}
