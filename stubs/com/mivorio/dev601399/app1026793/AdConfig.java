// Stand-in for the ad service's configuration: the placements the app asks for.
package com.mivorio.dev601399.app1026793;

public class AdConfig {

    public enum Placement { CONTENT }
}
