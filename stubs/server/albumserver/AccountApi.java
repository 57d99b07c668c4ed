/*
 * Replacement for the app's HTTP server, for tests and trying the app: accounts and profiles,
 * FyjjController/* (codes, register, log in, third-party log in, profile changes, user search).
 * There is no SMS here: a code is printed on the server's console in place of the text message
 * (tests read it from the store); the answer does not carry it.
 */
package albumserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import static albumserver.AlbumServer.fail;
import static albumserver.AlbumServer.map;
import static albumserver.AlbumServer.ok;

public class AccountApi {

    private static final long CODE_LIFETIME = 10 * 60 * 1000L;
    private static final int SEARCH_ROWS = 10;

    private final AlbumServer server;
    private final Store store;
    private final Random random = new Random();

    public AccountApi(AlbumServer server) {
        this.server = server;
        this.store = server.store();
    }

    public void register() {
        // registration code
        server.route("FyjjController/my", new AlbumServer.Endpoint() {
            @Override
            public Object handle(AlbumServer.Params p) {
                String phone = p.get("pone", "");
                if (phone.length() == 0) {
                    return fail(1, "请输入手机号");
                }
                if (store.userByPhone(phone) != null) {
                    return fail(1, "该手机号已注册");
                }
                issueCode(phone, "register");
                return ok("验证码已发送", null);
            }
        });
        // password reset code
        server.route("FyjjController/forgetpone", new AlbumServer.Endpoint() {
            @Override
            public Object handle(AlbumServer.Params p) {
                String phone = p.get("pone", "");
                if (phone.length() == 0) {
                    return fail(1, "请输入手机号");
                }
                if (store.userByPhone(phone) == null) {
                    return fail(1, "该手机号未注册");
                }
                issueCode(phone, "reset");
                return ok("验证码已发送", null);
            }
        });
        // check a code
        server.route("FyjjController/ma", new AlbumServer.Endpoint() {
            @Override
            public Object handle(AlbumServer.Params p) {
                Store.Code code = store.codes.get(p.get("pone", ""));
                if (code == null || System.currentTimeMillis() > code.expires) {
                    return fail(1, "请先获取验证码");
                }
                if (!code.code.equals(p.get("ma", ""))) {
                    return fail(1, "验证码错误");
                }
                code.checked = true;
                return ok("验证成功", "");
            }
        });
        // register (with name) or reset the password (without), after the code was checked
        server.route("FyjjController/mima", new AlbumServer.Endpoint() {
            @Override
            public Object handle(AlbumServer.Params p) {
                String phone = p.get("pone", "");
                String password = p.get("password", "");
                boolean registering = p.has("name");
                if (phone.length() == 0 || password.length() == 0) {
                    return fail(1, "请输入手机号和密码");
                }
                Store.Code code = store.codes.get(phone);
                if (code == null || !code.checked || System.currentTimeMillis() > code.expires
                        || !code.purpose.equals(registering ? "register" : "reset")) {
                    return fail(1, "请先验证手机号");
                }
                Store.User user = store.userByPhone(phone);
                if (registering) {
                    if (user != null) {
                        return fail(1, "该手机号已注册");
                    }
                    store.addUser(phone, password, p.get("name", ""));
                    store.codes.remove(phone);
                    return ok("注册成功", "");
                }
                if (user == null) {
                    return fail(1, "该手机号未注册");
                }
                user.password = password;
                store.codes.remove(phone);
                return ok("密码设置成功", "");
            }
        });
        // log in
        server.route("FyjjController/yy", new AlbumServer.Endpoint() {
            @Override
            public Object handle(AlbumServer.Params p) {
                Store.User user = store.userByPhone(p.get("pone", ""));
                if (user == null) {
                    return fail(-1, "用户不存在");
                }
                if (user.password.length() == 0 || !user.password.equals(p.get("password", ""))) {
                    return fail(-1, "密码错误");
                }
                return ok("登录成功", store.userInfo(user));
            }
        });
        // third-party log in
        server.route("FyjjController/QQ", new AlbumServer.Endpoint() {
            @Override
            public Object handle(AlbumServer.Params p) {
                return thirdPartyLogin(p.get("qqId", ""), 1);
            }
        });
        server.route("FyjjController/WEIXIN", new AlbumServer.Endpoint() {
            @Override
            public Object handle(AlbumServer.Params p) {
                return thirdPartyLogin(p.get("weixinId", ""), 2);
            }
        });
        server.route("FyjjController/WEIBO", new AlbumServer.Endpoint() {
            @Override
            public Object handle(AlbumServer.Params p) {
                return thirdPartyLogin(p.get("weiboId", ""), 3);
            }
        });
        // password for a third-party account
        server.route("FyjjController/TripartPassword", new AlbumServer.Endpoint() {
            @Override
            public Object handle(AlbumServer.Params p) {
                Store.User user = store.user(p.get("id"));
                if (user == null) {
                    return fail(1, "用户不存在");
                }
                String password = p.get("password", "");
                if (password.length() == 0) {
                    return fail(1, "请输入密码");
                }
                if (p.has("qqId")) {
                    user.qqId = p.get("qqId", "");
                }
                if (p.has("weixinId")) {
                    user.weixinId = p.get("weixinId", "");
                }
                if (p.has("weiboId")) {
                    user.weiboId = p.get("weiboId", "");
                }
                user.password = password;
                return ok("密码设置成功", store.userInfo(user));
            }
        });
        // profile summary; every value a JSON string
        server.route("FyjjController/showinfo", new AlbumServer.Endpoint() {
            @Override
            public Object handle(AlbumServer.Params p) {
                Store.User user = store.user(p.get("uid"));
                if (user == null) {
                    return fail(1, "用户不存在");
                }
                Map<String, Object> data = store.userInfo(user);
                data.put("numberFans", Store.str(store.fansCount(user.id)));
                data.put("numberAttention", Store.str(store.followingCount(user.id)));
                data.put("contribution", Store.str(store.giftsReceived(user.id)));
                return ok("查询成功", data);
            }
        });
        // avatar upload
        server.route("FyjjController/head", new AlbumServer.Endpoint() {
            @Override
            public Object handle(AlbumServer.Params p) throws Exception {
                Store.User user = store.user(p.get("id"));
                if (user == null) {
                    return fail(1, "用户不存在");
                }
                List<AlbumServer.Params.Upload> files = p.files("uploadFile");
                if (files.isEmpty()) {
                    return fail(1, "请选择图片");
                }
                user.url = server.saveUpload(files.get(0), "head");
                return ok("头像上传成功", user.url);
            }
        });
        server.route("FyjjController/xiugainicheng", new AlbumServer.Endpoint() {
            @Override
            public Object handle(AlbumServer.Params p) {
                Store.User user = store.user(p.get("id"));
                if (user == null) {
                    return fail(1, "用户不存在");
                }
                String name = p.get("name", "");
                if (name.length() == 0) {
                    return fail(1, "昵称不能为空");
                }
                user.username = name;
                return ok("修改昵称成功", "");
            }
        });
        server.route("FyjjController/xiugaigender", new AlbumServer.Endpoint() {
            @Override
            public Object handle(AlbumServer.Params p) {
                Store.User user = store.user(p.get("id"));
                if (user == null) {
                    return fail(1, "用户不存在");
                }
                String gender = p.get("gender", "");
                if (!"男".equals(gender) && !"女".equals(gender)) {
                    return fail(1, "性别只能是男或女");
                }
                user.gender = gender;
                return ok("修改性别成功", "");
            }
        });
        server.route("FyjjController/xiugaibirthDate", new AlbumServer.Endpoint() {
            @Override
            public Object handle(AlbumServer.Params p) {
                Store.User user = store.user(p.get("id"));
                if (user == null) {
                    return fail(1, "用户不存在");
                }
                String birthDate = p.get("birthDate", "");
                if (birthDate.length() == 0) {
                    return fail(1, "请选择生日");
                }
                user.birthDate = birthDate;
                return ok("修改生日成功", "");
            }
        });
        // change the password, knowing the old one
        server.route("FyjjController/xiugaimima", new AlbumServer.Endpoint() {
            @Override
            public Object handle(AlbumServer.Params p) {
                Store.User user = store.user(p.get("id"));
                if (user == null) {
                    return fail(1, "用户不存在");
                }
                if (!user.password.equals(p.get("password", ""))) {
                    return fail(1, "原密码错误");
                }
                String newPassword = p.get("password1", "");
                if (newPassword.length() == 0) {
                    return fail(1, "请输入新密码");
                }
                user.password = newPassword;
                return ok("密码修改成功", "");
            }
        });
        // users whose nickname contains the text, page from 0 (the first search sends none)
        server.route("FyjjController/getallname", new AlbumServer.Endpoint() {
            @Override
            public Object handle(AlbumServer.Params p) {
                List<Object> data = new ArrayList<Object>();
                String text = p.get("username", "");
                if (text.length() > 0) {
                    for (Store.User u : store.users.values()) {
                        if (u.username.contains(text)) {
                            data.add(map("id", u.id, "url", u.url, "username", u.username));
                        }
                    }
                }
                return ok("查询成功", AlbumServer.page(data, p.getInt("page", 0), 0, SEARCH_ROWS));
            }
        });
    }

    private void issueCode(String phone, String purpose) {
        Store.Code code = new Store.Code();
        code.phone = phone;
        code.purpose = purpose;
        code.code = String.valueOf(100000 + random.nextInt(900000));
        code.expires = System.currentTimeMillis() + CODE_LIFETIME;
        store.codes.put(phone, code);
        System.out.println("SMS to " + phone + ": 验证码 " + code.code);
    }

    /**
     * provider 1 QQ, 2 WeChat, 3 Weibo. A new or password-less account answers result 1 (the app
     * then asks for a password with FyjjController/TripartPassword); a known one logs in.
     * The provider's avatar URL is not fetched (no outside network): a new account gets the
     * default avatar.
     */
    private Object thirdPartyLogin(String providerId, int provider) {
        if (providerId.length() == 0) {
            return fail(2, "授权信息缺失");
        }
        Store.User user = null;
        for (Store.User u : store.users.values()) {
            String id = provider == 1 ? u.qqId : provider == 2 ? u.weixinId : u.weiboId;
            if (providerId.equals(id)) {
                user = u;
                break;
            }
        }
        if (user == null) {
            user = store.addUser("", "", "");
            user.username = "用户" + user.id;
            if (provider == 1) {
                user.qqId = providerId;
            } else if (provider == 2) {
                user.weixinId = providerId;
            } else {
                user.weiboId = providerId;
            }
        }
        if (user.password.length() == 0) {
            return AlbumServer.envelope(1, "请设置密码", store.userInfo(user));
        }
        return ok("登录成功", store.userInfo(user));
    }
}
