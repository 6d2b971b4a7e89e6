package fr.belradex.bdfserver.managers;

public interface BeanableManager extends Manager {

}
