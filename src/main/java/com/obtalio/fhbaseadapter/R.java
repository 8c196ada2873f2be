package com.obtalio.fhbaseadapter;

public final class R {

    private R() {
    }

}
