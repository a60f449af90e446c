// Stand-in for the AdPopcorn SSP SDK's com.igaworks.ssp.SdkInitListener: told when AdPopcornSSP.init has finished.
package com.igaworks.ssp;

public interface SdkInitListener {
    void onInitializationFinished();
}
