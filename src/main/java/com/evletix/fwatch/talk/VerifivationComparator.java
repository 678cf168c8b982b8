package com.evletix.fwatch.talk;

import java.util.Comparator;

/**
 * Requests not yet passed first, then the newest (highest message id) first.
 */
public class VerifivationComparator implements Comparator<FriendVerification> {

    @Override
    public int compare(FriendVerification lhs, FriendVerification rhs) {
        boolean lp = lhs.getVerificationState() == FriendVerification.VERIFICATION_PASS;
        boolean rp = rhs.getVerificationState() == FriendVerification.VERIFICATION_PASS;
        if (lp != rp) {
            return lp ? 1 : -1;
        }
        return Integer.compare(rhs.getMsgId(), lhs.getMsgId());
    }
}
