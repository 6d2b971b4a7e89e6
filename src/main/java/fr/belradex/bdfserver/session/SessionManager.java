/*
 * Authenticates users from request parameters, creates an HTTP session for each successful login,
 * and keeps a map from session id to BdfUser so live users can be listed or logged out together.
 * getBdfUser returns the user stored in the current session, or falls back to createBdfUser, which
 * checks the sphere, the redacteur, its active state and the password before replacing any old
 * session. Entries leave the map through invalidateBdfUser, clear, or the BdfBinding listener when
 * the session attribute is unbound. All map access synchronizes on the manager.
 */
package fr.belradex.bdfserver.session;

import fr.belradex.bdfserver.BdfServer;
import fr.belradex.bdfserver.instruction.BdfRequestMap;
import fr.belradex.bdfserver.users.BdfUser;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

import net.ixsavex.basedefiches.sphere.Redacteur;
import net.ixsavex.basedefiches.sphere.RedacteurKey;
import net.ixsavex.basedefiches.sphere.Sphere;

public class SessionManager implements SessionConstants {

     private BdfServer bdfServer;
     /**
      * Keyed by session id; the LinkedHashMap keeps login order, which getCurrentBdfUserArray
      * preserves.
      */
     private Map<String,BdfUser> sessionsMap = new LinkedHashMap<String,BdfUser>();
     static int maxInactiveInterval = 60 * 300; /* nombre de secondes, soit 5 heures */

     public SessionManager(BdfServer bdfServer) {
          this.bdfServer = bdfServer;
     }

     /**
      * No session is created just to look. A missing session and a missing bdfUser attribute both
      * lead to a fresh login attempt, whose LoginException propagates to the caller.
      */
     public BdfUser getBdfUser(BdfRequestMap bdfRequestMap)
              throws LoginException {
          HttpServletRequest req = bdfRequestMap.getRequest();
          HttpSession session = req.getSession(false);
          BdfUser bdfUser;
          if (session!=null) {
               bdfUser = (BdfUser) session.getAttribute("bdfUser");
          }
          else {
               bdfUser = null;
          }
          if (bdfUser == null) {
               bdfUser = createBdfUser(bdfRequestMap);
          }
          return bdfUser;
     }

     private BdfUser createBdfUser(BdfRequestMap bdfRequestMap)
              throws LoginException {
          RedacteurKey redacteurKey;
          BdfRequestMap.SessionParameters sessionParameters = bdfRequestMap.getSessionParameters();
          String sphereName = sessionParameters.getBdfSphere();
          String idsphere = sessionParameters.getBdfIdsphere();
          String password = sessionParameters.getBdfPassword();
          HttpServletRequest req = bdfRequestMap.getRequest();
          // The sphere may be absent, but idsphere and password must both be present, otherwise
          // UNDEFINED_ERROR is thrown.
          if ((idsphere == null) || (password == null)) {
               throw new LoginException(LoginException.UNDEFINED_ERROR);
          }
          idsphere = idsphere.trim();
          try {
               // A non-blank sphere name is joined to the idsphere with an underscore before
               // parsing, e.g. sphere "docs" and idsphere "12" parse "docs_12"; otherwise the
               // trimmed idsphere is parsed alone.
               if (sphereName != null) {
                    sphereName = sphereName.trim();
                    if (sphereName.length() > 0) {
                         redacteurKey = RedacteurKey.parse(sphereName + "_" + idsphere);
                    } else {
                         redacteurKey = RedacteurKey.parse(idsphere);
                    }
               } else {
                    redacteurKey = RedacteurKey.parse(idsphere);
               }
          } catch (ParseException pe) {
               throw new LoginException(LoginException.IDSPHERE_ERROR);
          }
          // Checks run in order: unknown sphere, unknown idsphere, inactive redacteur, then wrong
          // password. The key reports the first check that fails.
          Sphere _sphere = (Sphere) bdfServer.getBasedefiches().getSubset(redacteurKey.getSphereKey());
          if (_sphere == null) {
               throw new LoginException(LoginException.SPHERE_ERROR);
          }
          Redacteur redacteur = _sphere.getRedacteurByIdsphere(redacteurKey.getIdsphereString());
          if (redacteur == null) {
               throw new LoginException(LoginException.IDSPHERE_ERROR);
          } else if (!redacteur.isActif()) {
               throw new LoginException(LoginException.INACTIF_ERROR);
          }
          // The stored password is compared only when the remote address is not the local host.
          if (!isLocalHost(req)) {
               String realPassword = bdfServer.getPasswordManager().getPassword(redacteurKey);
               if (!password.equals(realPassword)) {
                    throw new LoginException(LoginException.PASSWORD_ERROR);
               }
          }
          // Every check runs before this point, so a failed login leaves any existing session in
          // place. A success discards the old session and starts a new one, and the old session's
          // BdfBinding then drops its map entry.
          HttpSession oldSession = req.getSession(false);
          if (oldSession != null) {
               oldSession.invalidate();
          }
          HttpSession session = req.getSession();
          BdfUser bdfUser = new BdfUser(bdfServer, redacteurKey);
          String baseDeFichesURL = getBaseDeFichesURL(req);
          bdfUser.setBaseDeFichesURL(baseDeFichesURL);
          bdfUser.setSessionObject(session);
          bdfUser.setScreenWidth(sessionParameters.getScreenWidth());
          bdfUser.setWithJQuery(sessionParameters.isWithJQuery());
          bdfUser.updateAbregeFicheSortedList();
          // Binding a BdfBinding lets the manager notice when the container invalidates the
          // session or lets it time out.
          session.setAttribute("bdfUser", bdfUser);
          session.setAttribute("bdfBinding", new BdfBinding());
          session.setMaxInactiveInterval(maxInactiveInterval);
          // Requests run concurrently, so the put shares the manager lock with the other map
          // operations.
          synchronized (this) {
               sessionsMap.put(session.getId(), bdfUser);
          }
          return bdfUser;
     }

     private String getBaseDeFichesURL(HttpServletRequest req) {
          StringBuilder buf = new StringBuilder();
          String scheme = req.getScheme();
          int port = req.getServerPort();
          if (port < 0) {
               port = 80; // port inconnu : valeur par défaut
          }
          buf.append(scheme);
          buf.append("://");
          buf.append(req.getServerName());
          if (scheme.equals("http") && (port != 80) ||
                  scheme.equals("https") && (port != 443)) {
               buf.append(':');
               buf.append(port);
          }
          buf.append(req.getContextPath());
          buf.append("/");
          return buf.toString();
     }

     public synchronized void clear() {
          // Iterates over a copy because invalidateBdfUser removes entries from sessionsMap during
          // the loop.
          for (BdfUser bdfUser : new LinkedList<BdfUser>(sessionsMap.values())) {
               invalidateBdfUser(bdfUser);
          }
          sessionsMap.clear();
     }

     /**
      * Removing the bdfBinding attribute fires its valueUnbound, which removes the same id again.
      * The monitor is reentrant, so that nested lock does not block this thread.
      */
     public synchronized void invalidateBdfUser(BdfUser bdfUser) {
          HttpSession session = (HttpSession) bdfUser.getSessionObject();
          sessionsMap.remove(session.getId());
          session.removeAttribute("bdfUser");
          session.removeAttribute("bdfBinding");
          session.invalidate();
     }


     /**
      * Returns a snapshot in login order; later logins or logouts do not change it.
      */
     public synchronized BdfUser[] getCurrentBdfUserArray() {
          BdfUser[] array = new BdfUser[sessionsMap.size()];
          int p=0;
          for (BdfUser bdfUser : sessionsMap.values()) {
               array[p]=bdfUser;
               p++;
          }
          return array;
     }

     static boolean isLocalHost(HttpServletRequest request)  {
          boolean local = false;
          InetAddress currentIPAdress;
          try {
               currentIPAdress = InetAddress.getByName(request.getRemoteAddr());
          } catch (UnknownHostException uhe) {
               return false;
          }
          try {
               if(currentIPAdress.equals(InetAddress.getLocalHost())) {
                    local = true;
               }
          } catch (UnknownHostException uhe) {
               return false;
          }

          return local;
     }

     /**
      * A session attribute whose unbinding, by removal, invalidation or timeout, removes that
      * session's user from sessionsMap; binding does nothing. It is an inner class so it can reach
      * the enclosing manager's map and lock.
      */
     class BdfBinding implements HttpSessionBindingListener {

          public void valueBound(HttpSessionBindingEvent event) {
          }

          public void valueUnbound(HttpSessionBindingEvent event) {
               HttpSession session = event.getSession();
               synchronized (SessionManager.this) {
                    sessionsMap.remove(session.getId());
               }
          }

     }

}
