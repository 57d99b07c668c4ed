// Stand-in for the QQ SDK's UiError: a failed QQ call's details. The stand-ins never make one.
package com.tencent.tauth;

public class UiError {

    public String errorDetail;
}
