package org.dallator.mtlab.hmacsha;

public final class R {

    private R() {
    }
}
