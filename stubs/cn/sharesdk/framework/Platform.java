// Stand-in for ShareSDK's Platform: a share target by name. Only the members the app uses.
package cn.sharesdk.framework;

public class Platform {

    private final String name;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
