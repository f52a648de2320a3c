package ru.pelraro.ads.appwall;

/**
 * Appwall service that always loads and always passes true as the loader flag.
 */
public class SimpleAppwallServiceImpl extends AppwallService {

    @Override
    public boolean needLoad() {
        return true;
    }

    @Override
    protected boolean needHandleShow() {
        return true;
    }

}
