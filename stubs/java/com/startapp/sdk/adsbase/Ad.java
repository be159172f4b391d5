// Stand-in for the StartApp ads SDK (not served here): an ad, as handed to its listeners.
package com.startapp.sdk.adsbase;

public class Ad {
}
