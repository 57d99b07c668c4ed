// Stand-in for the QQ SDK's QQToken: the signed-in account a user-info call is for. Nothing here
// reads it, as no account can be signed in.
package com.tencent.connect.auth;

public class QQToken {
}
