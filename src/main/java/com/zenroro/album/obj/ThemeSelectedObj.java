package com.zenroro.album.obj;

import java.util.List;

/**
 * 某尺寸的主题列表，pic 为逗号分隔的各页模板图片。
 */
public class ThemeSelectedObj extends BaseObj {

    private List<ThemeSelectedItemObj> data;

    public List<ThemeSelectedItemObj> getData() {
        return data;
    }

    public static class ThemeSelectedItemObj {
        private String title;
        private String pic;

        public String getTitle() {
            return title;
        }

        public String getPic() {
            return pic;
        }
    }
}
