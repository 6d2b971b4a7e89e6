package fr.belradex.bdfserver.roles;

/**
 * The roles of the base, by name. The default role "_default" always exists.
 */
public interface RoleMap {

    /**
     * Null for an unknown name.
     */
    public Role getRole(String roleName);

    /**
     * In name order; the default role comes last when included.
     */
    public Role[] getRoleArray(boolean withDefault);

    /**
     * Null when a role of that name exists.
     */
    public Role newRole(String roleName);

    /**
     * Records the changes made on the role object.
     */
    public void checkRoleChange(String roleName);

    /**
     * The default role cannot be removed.
     */
    public void removeRole(String roleName);

}
