package com.belraro.qk.mvp.bean;

import java.io.Serializable;

/**
 * The user's invitations; RecordingPresenter keeps a field of it and reads nothing from it.
 */
public class List_Invitation implements Serializable {
}
