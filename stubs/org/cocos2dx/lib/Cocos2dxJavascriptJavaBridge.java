// Stand-in for the Cocos JS engine bridge: keeps and prints each script it is handed, so a run
// can read what reached the game's JS.
package org.cocos2dx.lib;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Cocos2dxJavascriptJavaBridge {
    public static final List<String> scripts = new CopyOnWriteArrayList<>();

    public static int evalString(String js) {
        scripts.add(js);
        System.out.println("[engine] evalString: " + js);
        return 0;
    }
}
