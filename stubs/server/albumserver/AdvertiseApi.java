/*
 * Replacement for the app's HTTP server, for tests and trying the app: the home screen's ads,
 * Advertise/ById (the ad image and the banner carousel) and Advertise/list?id= (one ad's detail),
 * read from the banners of data/catalog.json.
 */
package albumserver;

import java.util.ArrayList;
import java.util.List;

import static albumserver.AlbumServer.fail;
import static albumserver.AlbumServer.map;
import static albumserver.AlbumServer.ok;

public class AdvertiseApi {

    private final AlbumServer server;
    private final Store store;

    public AdvertiseApi(AlbumServer server) {
        this.server = server;
        this.store = server.store();
    }

    public void register() {
        // The first row is the ad image under the carousel, the rest are the carousel pages.
        server.route("Advertise/ById", new AlbumServer.Endpoint() {
            @Override
            public Object handle(AlbumServer.Params p) {
                List<Object> data = new ArrayList<Object>();
                for (Store.Banner b : store.banners) {
                    data.add(map("id", b.id, "url", b.url));
                }
                return ok("查询成功", data);
            }
        });
        server.route("Advertise/list", new AlbumServer.Endpoint() {
            @Override
            public Object handle(AlbumServer.Params p) {
                int id = p.getInt("id", 0);
                for (Store.Banner b : store.banners) {
                    if (b.id == id) {
                        return ok("查询成功", map("id", b.id, "url", b.url, "content", b.content));
                    }
                }
                return fail(1, "广告不存在");
            }
        });
    }
}
