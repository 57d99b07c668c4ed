/*
 * Replacement for the app's HTTP server, for tests and trying the app: mtype/list, the post
 * categories (community tabs, the publish screen's category buttons), read from the categories of
 * data/catalog.json. A post's type is the category id.
 */
package albumserver;

import java.util.ArrayList;
import java.util.List;

import static albumserver.AlbumServer.map;
import static albumserver.AlbumServer.ok;

public class CategoryApi {

    private final AlbumServer server;
    private final Store store;

    public CategoryApi(AlbumServer server) {
        this.server = server;
        this.store = server.store();
    }

    public void register() {
        server.route("mtype/list", new AlbumServer.Endpoint() {
            @Override
            public Object handle(AlbumServer.Params p) {
                List<Object> data = new ArrayList<Object>();
                for (Store.Category c : store.categories) {
                    data.add(map("id", c.id, "title", c.title));
                }
                return ok("查询成功", data);
            }
        });
    }
}
