package com.daltedex.smartdialer.guesssong;

/** The ringtone search answer of GameCenterService.searchRingList; nothing reads its fields. */
public class ShowRingModel {
}
