package com.daltedex.smartdialer.guesssong;

/** The guess-the-song challenge of GameCenterService.getChallengeInfo; nothing reads its fields. */
public class ChallengeBean {
}
