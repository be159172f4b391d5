// Stand-in for the Firebase Realtime Database SDK: the error a listener is cancelled with
// (the in-memory stand-in never cancels one).
package com.google.firebase.database;

public class DatabaseError {
}
