package com.umeng.update;

/**
 * Stand-in for Umeng's update answer (no registry serves Umeng update); no server is reached, so
 * there is never an update to describe.
 */
public class UpdateResponse {
}
