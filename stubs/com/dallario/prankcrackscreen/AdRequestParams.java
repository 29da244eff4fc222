// Stand-in for the ad SDK's mediation ad request parameters; MediationAdapterBase only passes it through.
package com.dallario.prankcrackscreen;

public class AdRequestParams {
}
