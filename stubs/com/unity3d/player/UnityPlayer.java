package com.unity3d.player;

/**
 * Stand-in for the Unity engine's message bridge: instead of reaching a game object, each message
 * is printed, so a run shows every event that reaches the game.
 */
public class UnityPlayer {

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        System.out.println("UnitySendMessage " + gameObject + " " + methodName + " " + message);
    }
}
