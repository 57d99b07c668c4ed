/*
 * Replacement for the app's HTTP server, for tests and trying the app: the album-making catalogue,
 * Style/* (materials, their sizes and prices) and Content/list (themes: page templates of a size),
 * all read from data/catalog.json.
 */
package albumserver;

import java.util.ArrayList;
import java.util.List;

import static albumserver.AlbumServer.map;
import static albumserver.AlbumServer.ok;

public class CatalogApi {

    private final AlbumServer server;
    private final Store store;

    public CatalogApi(AlbumServer server) {
        this.server = server;
        this.store = server.store();
    }

    public void register() {
        server.route("Style/list", new AlbumServer.Endpoint() {
            @Override
            public Object handle(AlbumServer.Params p) {
                List<Object> data = new ArrayList<Object>();
                for (Store.Style s : store.styles) {
                    data.add(map("id", s.id, "title", s.title, "pic", s.pic));
                }
                return ok("查询成功", data);
            }
        });
        server.route("Style/ById", new AlbumServer.Endpoint() {
            @Override
            public Object handle(AlbumServer.Params p) {
                String id = p.get("id", "");
                List<Object> data = new ArrayList<Object>();
                for (Store.StyleSize s : store.sizes) {
                    if (s.styleId.equals(id)) {
                        data.add(map("id", s.id, "style", s.style, "money", s.money, "content", s.content,
                                "title", s.title));
                    }
                }
                return ok("查询成功", data);
            }
        });
        server.route("Content/list", new AlbumServer.Endpoint() {
            @Override
            public Object handle(AlbumServer.Params p) {
                String id = p.get("catagoryId", "");
                List<Object> data = new ArrayList<Object>();
                for (Store.Theme t : store.themes) {
                    if (t.catagoryId.equals(id)) {
                        data.add(map("title", t.title, "pic", t.pic));
                    }
                }
                return ok("查询成功", data);
            }
        });
    }
}
